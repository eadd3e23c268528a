/*
 * Lets this package name the Glide library's blur transformation directly.
 */
package com.allevo.superestereo.utils

typealias BlurTransformation = jp.wasabeef.glide.transformations.BlurTransformation
