package io.selvedex.sdk;

import android.app.Application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.selvedex.sdk.config.ConfigKey;
import io.selvedex.sdk.controller.DisabledSelveDexSdk;
import io.selvedex.sdk.controller.PushBridge;
import io.selvedex.sdk.controller.SdkApiHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkInitTest {
    private SelvedexTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new SelvedexTestSupport();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void keysOf22CharactersStartTheSdkWithTheServersConfig() throws Exception {
        PushBridge bridge = support.start(SelvedexTestSupport.APP_KEY, SelvedexTestSupport.SECRET_KEY);

        SelvedexTestSupport.await("active SDK", () -> bridge.controller.context instanceof SdkApiHandler);
        assertEquals(SelvedexTestSupport.APP_KEY, bridge.controller.dataRegistry.getString(ConfigKey.STRING_APPKEY, null));
        assertTrue(bridge.controller.dataRegistry.getString(ConfigKey.STRING_REMOTE_CONFIG_UPDATE_DATE, null) != null);
    }

    @Test
    public void aKeyOfAnotherLengthIsRefused() throws Exception {
        PushBridge bridge = support.start("ShortAppKey", SelvedexTestSupport.SECRET_KEY);

        SelvedexTestSupport.await("disabled SDK", () -> bridge.controller.context instanceof DisabledSelveDexSdk);
        assertEquals(null, bridge.controller.dataRegistry.getString(ConfigKey.STRING_APPKEY, null));
    }
}
