package com.cyredex.aaspeakersfree.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The talks table. Favourites and history are marked in it: favouritesId and historyId are 0 for
 * none, else the order in which the talk was added.
 */
@Entity(tableName = "SpeakerTable")
class SpeakerTable(
    @PrimaryKey(autoGenerate = true) val id: Int?,
    val name: String?,
    val description: String?,
    val url: String?,
    val dateadded: String?,
    val section: String?,
    val duration: String?,
    val seconds: Int?,
    val language: String?,
    val position: Int?,
    val othersection: String?,
    val event: String?,
    val yearrecorded: String?,
    val isFavourite: Boolean?,
    val isRead: Boolean?,
    val favouritesId: Int?,
    val historyId: Int?,
    val currentSpeaker: Boolean?,
    val isNew: Boolean?
)
