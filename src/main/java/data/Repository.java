package data;

/**
 * The data source a ViewModelFactory is built with. The factory keeps nothing of it, so it has no members.
 */
public final class Repository {
}
