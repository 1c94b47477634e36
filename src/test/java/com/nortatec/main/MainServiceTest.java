/*
 * Robolectric tests of the MainService implementation that ServiceManager returns, run against a
 * local AppServer with a saved logged-in user. setUp clears the first-launch flag so that no
 * privacy dialog opens. It then builds MainActivity as the Context for the calls and waits until
 * its isGetShoppingInfo flag drops, so the page's own start-up requests are done. Each test
 * gathers callback answers in a list, polls with HttpTestSupport.await until one arrives, and then
 * checks it: the account info, the cached approve info, and the encrypted upload's answer.
 */
package com.nortatec.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lib.base.callback.CommonCallbackImpl;
import com.lib.base.listener.UploadListener;
import com.lib.base.model.UserApproveInfoModel;
import com.lib.base.service.MainService;
import com.lib.base.utils.JSONUtils;
import com.nortatec.lib.network.HttpTestSupport;
import com.nortatec.login.preferences.LoginManagerPreference;
import com.nortatec.main.activity.MainActivity;
import com.nortatec.main.preferences.MainManagerPreference;
import com.nortatec.settled.model.EncryptUploadModel;
import com.xiaojinzi.component.impl.service.ServiceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import localserver.AppServer;

/** What MainService does for its callers (the upload of a plain file is in UploadEndpointTest). */
@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {

    private AppServer server;
    private MainActivity activity;
    private MainService mainService;

    @Before
    public void setUp() throws Exception {
        server = HttpTestSupport.startServer();
        HttpTestSupport.saveLoggedInUser(server, "jadeshop");
        LoginManagerPreference.getInstance().saveFirstLogin(false);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting here keeps the page's start-up requests from running at the same time as the
        // calls the tests make.
        HttpTestSupport.await(() -> !activity.isGetShoppingInfo);
        mainService = ServiceManager.get(MainService.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void userInfoIsTheAccountOfTheSavedToken() throws Exception {
        // onFailed adds the error code as an Integer, so a failure also ends the await and shows
        // up in the assertion message through String.valueOf.
        List<Object> answers = new ArrayList<>();
        mainService.getUserInfo(activity, new CommonCallbackImpl() {
            @Override
            public void onSuccess(Object result) {
                answers.add(result);
            }

            @Override
            public void onFailed(int errCode) {
                answers.add(errCode);
            }
        });
        HttpTestSupport.await(() -> !answers.isEmpty());

        // The result is turned back into JSON and searched for the name field, so the check does
        // not depend on the result's concrete type.
        assertTrue(String.valueOf(answers.get(0)), JSONUtils.toJSONString(answers.get(0)).contains("\"name\":\"jadeshop\""));
    }

    @Test
    public void approveInfoIsFetchedOnceAndThenAnsweredFromTheCache() throws Exception {
        // An empty cached value makes the first call go to the server.
        MainManagerPreference.getInstance().saveUserApproveManager("");
        List<Object> answers = new ArrayList<>();
        CommonCallbackImpl callback = new CommonCallbackImpl() {
            @Override
            public void onSuccess(Object result) {
                answers.add(result);
            }
        };

        mainService.getUserApproveInfo(activity, callback);
        HttpTestSupport.await(() -> !answers.isEmpty());
        // The first answer is a JSON string, and step 5 is what the server holds for this account.
        assertEquals(5, JSONUtils.toBean((String) answers.get(0), UserApproveInfoModel.class).getStep());

        // Answered at once, without a request.
        mainService.getUserApproveInfo(activity, callback);
        // There is no await before this check, so the second answer must arrive at once. Being
        // equal to the first answer shows that it came from the value cached by the first fetch.
        assertEquals(2, answers.size());
        assertEquals(answers.get(0), answers.get(1));
    }

    @Test
    public void encryptedUploadHandsBackTheUrlAndBase64TheSettlePageReads() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "idcard.png");
        // A 4×3 PNG gives a real file whose exact bytes can be compared with the Base64 in the
        // answer.
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", image);
        byte[] bytes = Files.readAllBytes(image.toPath());
        List<String> answers = new ArrayList<>();

        // onFailure and onError add prefixed strings, so the await ends either way and the parse
        // below fails on them.
        mainService.uploadFileEncrypt(image.getPath(), "other", new UploadListener() {
            @Override
            public void onSuccess(String msg, String response) {
                answers.add(response);
            }

            @Override
            public void onFailure(String msg) {
                answers.add("failure " + msg);
            }

            @Override
            public void onError(int code, String msg) {
                answers.add("error " + code + " " + msg);
            }
        });
        HttpTestSupport.await(() -> !answers.isEmpty());

        // ShoppingUnitActivity reads the answer as EncryptUploadModel.
        EncryptUploadModel model = JSONUtils.toBean(answers.get(0), EncryptUploadModel.class);
        // The URL must sit under files/private/ followed by the category passed in, here "other".
        assertTrue(model.getUrl(), model.getUrl().startsWith(server.url() + "files/private/other/"));
        // The decoded Base64 must be exactly the file's original bytes.
        assertArrayEquals(bytes, Base64.getDecoder().decode(model.getBase64()));
    }
}
