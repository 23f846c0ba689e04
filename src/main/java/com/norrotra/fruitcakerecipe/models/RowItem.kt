/*
 * Pairs a recipe type name with an image URL, both mutable and nullable.
 */
package com.norrotra.fruitcakerecipe.models

class RowItem(var recipeType: String?, var recipeTypeImageUrl: String?)
