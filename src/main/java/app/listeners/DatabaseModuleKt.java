/*
 * Provides the speaker DAO by taking it from the database singleton built from the application
 * context argument.
 */
package app.listeners;

import android.app.Application;

import com.cyredex.aaspeakersfree.data.db.SpeakerDatabase;

import app.speaker.SpeakerDao;

public final class DatabaseModuleKt {
   public static SpeakerDao provideSpeakerDao(Application application, String expression, Application appContext) {
      return SpeakerDatabase.getInstance(appContext).speakerDao();
   }
}
