/*
 * Mirrors the edge info answer of an interactive video: a node holds questions, and each question
 * holds choices. Each choice names the next edge, so the player can walk the graph one node at a
 * time; every nested list stays null when absent.
 */
package com.xx.blbl.model.interaction

/** One node of an interactive video's choice graph: its question(s) and the choices leading on. */
class InteractionModel {
    var title: String = ""
    var edge_id: Long = 0
    var edges: InteractionEdgesModel? = null
}

class InteractionEdgesModel {
    var questions: List<InteractionEdgeQuestionModel>? = null
}

/**
 * A question: shown [start_time_r] ms into the part (-1: when the part ends); with pause_video 1
 * the video pauses while it shows.
 */
class InteractionEdgeQuestionModel {
    var id: Long = 0
    var title: String = ""
    var start_time_r: Long = -1
    var pause_video: Int = 0
    var choices: List<InteractionEdgeQuestionChoiceModel>? = null
}
