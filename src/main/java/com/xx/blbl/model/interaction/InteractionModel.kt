package com.xx.blbl.model.interaction

/** One node of an interactive video's choice graph. */
class InteractionModel
