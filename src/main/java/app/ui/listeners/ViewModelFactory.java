/*
 * A view-model factory that accepts a repository in its constructor but keeps no reference to it.
 */
package app.ui.listeners;

import data.Repository;
import androidx.lifecycle.ViewModelProvider;

public final class ViewModelFactory implements ViewModelProvider.Factory {
    public ViewModelFactory(final Repository repository) {
    }
}
