package com.xx.blbl.ui.fragment
