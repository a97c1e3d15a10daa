/*
 * To follow a choice, edge info is requested again with this id as edge_id.
 */
package com.xx.blbl.model.interaction

/** A choice: the edge (node) it leads to, that node's part (cid) and its text. */
class InteractionEdgeQuestionChoiceModel {
    var id: Long = 0
    var cid: Long = 0
    var option: String = ""
}
