/*
 * A serializable id-and-name pair; both values have defaults, so a no-argument constructor exists.
 */
package com.xx.blbl.model

import java.io.Serializable

class CategoryModel(var id: Int = 0, var name: String = "") : Serializable
