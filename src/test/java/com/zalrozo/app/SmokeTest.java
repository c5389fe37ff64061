package com.zalrozo.app;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static org.junit.Assert.*;
@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
  @Test public void res() {
    assertEquals("SanBox", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    new android.support.v4.widget.SwipeRefreshLayout(RuntimeEnvironment.getApplication());
  }
}
