package app.speaker

import androidx.room.DatabaseView

/**
 * A row of the Speaker view (its SQL is in SpeakerDatabase_Impl): a talk with its duration as
 * "MM:SS" and its played (grey card) and favourite flags.
 */
@DatabaseView(viewName = "Speaker")
class Speaker(
    val id: Int?,
    val name: String?,
    val subTitle: String?,
    val url: String?,
    val trackPosition: Int?,
    val favourite: Boolean?,
    val greyCard: Boolean?,
    val isNew: Boolean?,
    val duration: String?
)
