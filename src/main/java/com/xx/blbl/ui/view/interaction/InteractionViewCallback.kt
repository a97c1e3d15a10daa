/*
 * Callback for an interaction view: reports a chosen answer choice and a pause request.
 */
package com.xx.blbl.ui.view.interaction

import com.xx.blbl.model.interaction.InteractionEdgeQuestionChoiceModel

interface InteractionViewCallback {
    fun click(model: InteractionEdgeQuestionChoiceModel)
    fun pause()
}
