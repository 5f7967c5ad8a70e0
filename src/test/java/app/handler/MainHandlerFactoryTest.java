/*
 * Checks that MainHandlerFactory binds both kinds of handler to the given looper and that only the
 * async one marks the messages it sends as asynchronous.
 */
package app.handler;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainHandlerFactoryTest {
  @Test
  public void createsAsyncAndPlainHandlersOnTheLooper() {
    Looper looper = Looper.getMainLooper();
    Handler async = MainHandlerFactory.createHandler(looper, true);
    Handler plain = MainHandlerFactory.createHandler(looper, false);
    assertSame(looper, async.getLooper());
    assertSame(looper, plain.getLooper());
    Message a = Message.obtain();
    Message p = Message.obtain();
    async.sendMessage(a);
    plain.sendMessage(p);
    // sendMessage marks a message asynchronous only when its handler was created async, so the
    // flag read back shows which kind createHandler built.
    assertTrue(a.isAsynchronous());
    assertFalse(p.isAsynchronous());
  }
}
