/*
 * Dialog click listener that ignores every click. The shared INSTANCE fits any button that needs a
 * listener but no action.
 */
package app.downloads;

import android.content.DialogInterface;

public final class NoOpClickListener
		implements DialogInterface.OnClickListener
{
	public static final NoOpClickListener INSTANCE = new NoOpClickListener();

	public NoOpClickListener()
	{
	}
	
	@Override
	public final void onClick(DialogInterface dialogInterface, int j)
	{
		// Nothing to do
	}
}
