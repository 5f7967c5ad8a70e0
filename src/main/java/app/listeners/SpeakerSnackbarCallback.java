/*
 * Snackbar callback that makes a deferred removal permanent when the snackbar closes without undo.
 * The adapter's section id picks the action: 1 removes the favourite and 2 removes the history
 * entry, both in background coroutines, while 3 deletes the downloaded file on the calling thread;
 * other ids do nothing.
 */
package app.listeners;

import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;

import java.io.File;

public final class SpeakerSnackbarCallback extends Snackbar.Callback {
   public final SpeakerRecyclerViewAdapter owner;
   public final String url;

   // once the snackbar is gone without undo, the removal is made permanent
   @Override
   public void onDismissed(Snackbar snackbar, int event) {
      final SpeakerRecyclerViewAdapter adapter = this.owner;
      // undoPressed is set by the undo listener, so an undone removal is skipped here.
      if (!adapter.undoPressed) {
         Integer sectionId = adapter.sectionId;
         if (sectionId != null && sectionId.intValue() == 1) {
            BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> RemoveFavouriteCoroutineKt.removeFavourite(adapter, url, continuation));
         }
         else if (sectionId != null && sectionId.intValue() == 2) {
            BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> RemoveHistoryCoroutineKt.removeHistory(adapter, url, continuation));
         }
         else if (sectionId != null && sectionId.intValue() == 3) {
            final StringBuilder sb = new StringBuilder();
            sb.append(adapter.context.getFilesDir().getPath()).append('/');
            String fileName = url.substring(url.lastIndexOf('/') + 1);
            // The file name is the last url segment with %20 turned to a space, %27 and %26
            // dropped, then all spaces removed; e.g. "Some%20Talk.mp3" gives "SomeTalk.mp3" under
            // the files directory.
            String path = sb.append(fileName.replace("%20", " ").replace("%27", "").replace("%26", "").replace(" ", "")).toString();
            if (!new File(path).delete()) {
               Toast.makeText(adapter.context, "failed to delete file", Toast.LENGTH_SHORT).show();
            }
         }
      }
   }

   public SpeakerSnackbarCallback(SpeakerRecyclerViewAdapter owner, String url) {
      this.owner = owner;
      this.url = url;
   }
}
