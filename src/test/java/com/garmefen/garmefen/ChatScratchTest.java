package com.garmefen.garmefen;

import static org.junit.Assert.*;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatScratchTest {
    @Test
    public void peers() throws Exception {
        AppDriver driver = new AppDriver();
        try {
            ChatPeer bob = ChatPeer.login(driver.server, "bob", "bob12345");
            ChatPeer carol = ChatPeer.login(driver.server, "carol", "carol123");
            JSONObject r = bob.sendText(0, 1001, "hello @Carol", "10003");
            System.out.println("REPLY " + r);
            ChatPeer.Pushed p = carol.awaitMessage(5000);
            System.out.println("GOT " + p.sender + " " + p.gid + " " + p.message.body.content + " m=" + p.mentions);
        } finally {
            driver.stop();
        }
    }
}
