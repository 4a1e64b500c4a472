/*
 * Turns chat JSON from the server into ChatMessageModel and AdminListModel lists for display.
 * Missing keys do not fail: optInt gives 0 and optString gives an empty string. Only an array
 * element that is not an object, caught as JSONException, is skipped. view_type separates the two
 * sides of a conversation: 1 for messages from the other user and 2 for the local side, and the
 * single-message builders set it directly.
 */
package com.example.core.utils;

import com.example.core.model.AdminListModel;
import com.example.core.model.ChatMessageModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatManagerUtil {


    /**
     * toUserId is the other party. A message whose fromUserId equals it gets view_type 1, and any
     * other message gets 2. With toUserId 5, a message from 5 becomes 1 and one from 9 becomes 2.
     * The order of the array is kept.
     */
    public static ArrayList<ChatMessageModel> funcChatMessages(JSONArray chatHistoryMessage, int toUserId) {

        ArrayList<ChatMessageModel> chatMessageModelArrayList = new ArrayList<>();
        for (int i = 0; i < chatHistoryMessage.length(); i++) {
            try {

                JSONObject jsonObject = chatHistoryMessage.getJSONObject(i);

                ChatMessageModel chatMessageModel = new ChatMessageModel();
                chatMessageModel.setId(jsonObject.optInt("id"));
                if (toUserId == jsonObject.optInt("fromUserId")) {
                    chatMessageModel.setView_type(1);
                } else {
                    chatMessageModel.setView_type(2);
                }
                chatMessageModel.setFromUserId(jsonObject.optInt("fromUserId"));
                chatMessageModel.setToUserId(jsonObject.optInt("toUserId"));
                chatMessageModel.setDate(jsonObject.optString("date"));
                chatMessageModel.setTime(jsonObject.optString("time"));
                chatMessageModel.setMessage(jsonObject.optString("message"));
                chatMessageModel.setFileFormat(jsonObject.optString("fileFormat"));
                chatMessageModel.setFilePath(jsonObject.optString("filePath"));
                chatMessageModelArrayList.add(chatMessageModel);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return chatMessageModelArrayList;

    }

    /**
     * Wraps one incoming message as a one-element list with view_type 1 and type fixed to "text".
     */
    public static ArrayList<ChatMessageModel> funcUserChatMessages(JSONObject jsonObject) {
        ArrayList<ChatMessageModel> messages = new ArrayList<>();
        ChatMessageModel chatMessageModel = new ChatMessageModel();
        chatMessageModel.setId(jsonObject.optInt("id"));
        chatMessageModel.setView_type(1);
        chatMessageModel.setFromUserId(jsonObject.optInt("fromUserId"));
        chatMessageModel.setToUserId(jsonObject.optInt("toUserId"));
        chatMessageModel.setDate(jsonObject.optString("date"));
        chatMessageModel.setTime(jsonObject.optString("time"));
        chatMessageModel.setMessage(jsonObject.optString("message"));
        chatMessageModel.setFileFormat(jsonObject.optString("fileFormat"));
        chatMessageModel.setFilePath(jsonObject.optString("filePath"));
        chatMessageModel.setType("text");
        messages.add(chatMessageModel);
        return messages;
    }

    /**
     * Wraps one outgoing message as a one-element list with view_type 2. Unlike
     * funcUserChatMessages, it takes type from the JSON and sets no id.
     */
    public static ArrayList<ChatMessageModel> funcSenderChatMessages(JSONObject jsonObject) {
        ArrayList<ChatMessageModel> messages = new ArrayList<>();
        ChatMessageModel chatMessageModel = new ChatMessageModel();

        chatMessageModel.setType(jsonObject.optString("type"));
        chatMessageModel.setView_type(2);
        chatMessageModel.setFromUserId(jsonObject.optInt("fromUserId"));
        chatMessageModel.setToUserId(jsonObject.optInt("toUserId"));
        chatMessageModel.setDate(jsonObject.optString("date"));
        chatMessageModel.setTime(jsonObject.optString("time"));
        chatMessageModel.setMessage(jsonObject.optString("message"));
        chatMessageModel.setFileFormat(jsonObject.optString("fileFormat"));
        chatMessageModel.setFilePath(jsonObject.optString("filePath"));
        messages.add(chatMessageModel);
        return messages;
    }

    /**
     * Returns the chat list entries whose id appears in adminListUId. Results are ordered by
     * adminListUId first, then by position in the chat list. Duplicate ids in either input give
     * duplicate results, and a null element in adminListUId throws when unboxed.
     */
    public static ArrayList<AdminListModel> funcAdminList(JSONArray chatList, ArrayList<Integer> adminListUId) {
        ArrayList<AdminListModel> chatAdminModelArrayList = new ArrayList<>();
        // The chat list is parsed once per admin id, so the work grows with the size of both
        // inputs. With adminListUId [7, 3] and chat ids [3, 7, 7], the result holds the two
        // entries with id 7, then the one with id 3.
        for (int i = 0; i < adminListUId.size(); i++) {
            for (int j = 0; j < chatList.length(); j++) {
                AdminListModel adminListModel = new AdminListModel();
                try {
                    JSONObject jsonObject = chatList.getJSONObject(j);
                    // A missing id reads as 0, so an admin id of 0 matches every entry that has no
                    // id.
                    int id = jsonObject.optInt("id");
                    String online = jsonObject.optString("online");
                    String name = jsonObject.optString("name");
                    String socket_id = jsonObject.optString("socket_id");

                    adminListModel.setId(id);
                    adminListModel.setName(name);
                    adminListModel.setOnline(online);
                    adminListModel.setSocket_id(socket_id);

                    if (id == adminListUId.get(i)) {
                        chatAdminModelArrayList.add(adminListModel);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        return chatAdminModelArrayList;
    }

}
