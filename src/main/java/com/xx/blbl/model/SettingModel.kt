/*
 * Two mutable strings, a title and an info text, both empty by default.
 */
package com.xx.blbl.model

class SettingModel(var title: String = "", var info: String = "")
