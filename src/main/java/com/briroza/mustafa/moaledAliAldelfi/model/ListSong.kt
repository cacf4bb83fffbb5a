/*
 * Pairs a song's display name with an integer path.
 */
package com.briroza.mustafa.moaledAliAldelfi.model

data class ListSong(var name : String, var path : Int)
