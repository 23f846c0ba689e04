/*
 * Holds one recipe's details as mutable, nullable text fields, plus an integer id and a favorite
 * flag. An empty constructor leaves every field at its default.
 */
package com.norrotra.fruitcakerecipe.models

class ListItem {
    /**
     * Neither constructor sets id, so it stays 0 until it is assigned directly.
     */
    var id : Int = 0
    var name: String? = null
    var imageUrl: String? = null
    var isFavorite: Boolean = false
    var type: String? = null
    var preTime: String? = null
    var cookTime: String? = null
    var totalTime: String? = null
    var serve: String? = null
    var calories: String? = null
    var ingredient: String? = null
    var instruction: String? = null

    constructor()

    /**
     * Fills every text field from non-null arguments. The parameters put type before imageUrl,
     * unlike the field order.
     */
    constructor(
            name: String,
            type: String,
            imageUrl: String,
            preTime: String,
            cookTime: String,
            totalTime: String,
            serve: String,
            calories: String,
            ingredient: String,
            instruction: String
    ) {
        this.name = name
        this.imageUrl = imageUrl
        this.type = type
        this.preTime = preTime
        this.cookTime = cookTime
        this.totalTime = totalTime
        this.serve = serve
        this.calories = calories
        this.ingredient = ingredient
        this.instruction = instruction
    }
}
