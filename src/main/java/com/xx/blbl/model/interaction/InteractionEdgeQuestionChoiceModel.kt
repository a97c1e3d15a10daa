package com.xx.blbl.model.interaction

class InteractionEdgeQuestionChoiceModel {
    var id: Long = 0
    var cid: Long = 0
}
