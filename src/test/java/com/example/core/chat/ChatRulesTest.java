/*
 * Checks two helpers directly, without any screen: ChatManagerUtil's choice of view type for a
 * message, and DateUtil's UTC and local time conversions. One test changes the JVM default time
 * zone, so tearDown restores the zone that was captured when the instance was created.
 */
package com.example.core.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.core.model.ChatMessageModel;
import com.example.core.utils.ChatManagerUtil;
import com.example.core.utils.DateUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/** The rules the chat screens rest on: which side a message takes, and how its time is sent and shown. */
@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest {
    /**
     * Taken when the instance is constructed, before any test has changed the default.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void ownMessagesTakeTheRightSideAndOthersTheLeft() throws JSONException {
        JSONArray history = new JSONArray()
                .put(new JSONObject().put("id", 1).put("fromUserId", 11).put("toUserId", 901).put("message", "a"))
                .put(new JSONObject().put("id", 2).put("fromUserId", 901).put("toUserId", 11).put("message", "b"));
        // User 11 is the current user: its own message gets view type 1, and the message from 901
        // gets 2.
        List<ChatMessageModel> models = ChatManagerUtil.funcChatMessages(history, 11);
        assertEquals(1, models.get(0).getView_type());
        assertEquals(2, models.get(1).getView_type());

        JSONObject message = new JSONObject().put("fromUserId", 11).put("toUserId", 901).put("message", "c");
        // For the same message, funcUserChatMessages gives view type 1 and funcSenderChatMessages
        // gives 2, whoever sent it.
        assertEquals(1, ChatManagerUtil.funcUserChatMessages(message).get(0).getView_type());
        assertEquals(2, ChatManagerUtil.funcSenderChatMessages(message).get(0).getView_type());
    }

    @Test
    public void messageTimesAreSentInUtcAndShownInTheDeviceZone() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        SimpleDateFormat utc = new SimpleDateFormat("hh:mm a");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // before and after bracket the call, so the check still passes if a minute boundary falls
        // between them.
        String before = utc.format(new Date());
        String sent = DateUtil.funConvertLocalToUTCTimeformat();
        String after = utc.format(new Date());
        assertTrue(sent, sent.equals(before) || sent.equals(after));

        // Kolkata is UTC+5:30. So 09:00 AM gives 02:30 PM, and 11:59 PM gives 05:29 AM with the
        // day change dropped.
        assertEquals("02:30 PM", DateUtil.funcConvertUTCToLocalTimeFormat("09:00 AM"));
        assertEquals("05:29 AM", DateUtil.funcConvertUTCToLocalTimeFormat("11:59 PM"));
        // An empty string in gives an empty string out.
        assertEquals("", DateUtil.funcConvertUTCToLocalTimeFormat(""));
        // Today's offset, not 1970's (Singapore was +07:30 then, +08:00 now).
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Singapore"));
        // At +08:00, 09:00 AM gives 05:00 PM.
        assertEquals("05:00 PM", DateUtil.funcConvertUTCToLocalTimeFormat("09:00 AM"));
    }
}
