package app.ui.listeners;

import data.Repository;
import viewmodel.ModelProvider;

public final class ViewModelFactory implements ModelProvider.Factory {
    /**
     * The repository is not kept, so the factory holds no state.
     */
    public ViewModelFactory(final Repository repository) {
    }
}
