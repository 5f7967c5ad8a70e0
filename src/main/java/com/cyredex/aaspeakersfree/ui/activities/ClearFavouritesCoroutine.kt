/*
 * Deletes every favourite through the shared speaker DAO, doing nothing when the fragment has no
 * context.
 */
package com.cyredex.aaspeakersfree.ui.activities

import com.cyredex.aaspeakersfree.data.db.SpeakerDatabase

suspend fun clearFavourites(fragment: SettingsActivity.SettingsFragment){
    val context = fragment.context
    if(context != null){
        val speakerDao = SpeakerDatabase.getInstance(context).speakerDao()
        speakerDao.clearFavourites()
    }
}
