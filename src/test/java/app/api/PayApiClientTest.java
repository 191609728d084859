package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.torrevan.test.GameHost;

import org.cocos2dx.javascript.AppActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class PayApiClientTest {
    private final AtomicReference<ResultBean<Object>> finished = new AtomicReference<>();
    private final AtomicReference<ResultBean<Object>> failed = new AtomicReference<>();

    @After
    public void reset() {
        GameHost.control("{\"reload\":true}");
    }

    private void listRedeemCodes() {
        AppActivity activity = GameHost.launch();
        PayApiClient.getInstance().listRedeemCodes(activity, 4, new GsonCallback<ResultBean<Object>>() {
            @Override
            public void onFinish(ResultBean<Object> result) {
                finished.set(result);
            }

            @Override
            public void onFailure(ResultBean<Object> result) {
                failed.set(result);
            }
        });
        GameHost.waitFor(() -> finished.get() != null || failed.get() != null, 15000);
    }

    @Test
    public void encryptedRequestGetsTheParsedData() {
        listRedeemCodes();
        assertEquals(200, finished.get().getCode());
        assertTrue(((List<?>) finished.get().getData()).size() > 0);
    }

    @Test
    public void serverErrorCodeEndsInOnFailure() {
        GameHost.control("{\"force\":{\"/charge/pay/listRedeemCode\":{\"code\":5001,\"msg\":\"down\",\"times\":1}}}");
        listRedeemCodes();
        assertEquals(5001, failed.get().getCode());
    }
}
