/*
 * One entry of a search suggestion answer.
 */
package com.xx.blbl.model.search

class SearchSuggestModel {
    var value: String = ""
    var name: String = ""
}
