/*
 * Round-trips protocol packets through packData and unpackData. The packets are a chat message in
 * a MessageBody inside an ImReqSendimmessage, and an ImRspTribe read from JSON text. A round trip
 * is checked by packing the unpacked copy again and comparing bytes. unpackData must return 0 on
 * success and non-zero for text or null that is not a packet.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.alibaba.mobileim.channel.itf.mimsc.ImReqSendimmessage;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspTribe;
import com.alibaba.mobileim.channel.itf.mimsc.MessageBody;
import com.alibaba.mobileim.channel.itf.mimsc.MsgItem;

import org.junit.Test;

import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * The protocol packets the chat jobs send: what one side packs, the other unpacks to the same packet.
 */
public class ImPacketTest {

	@Test
	public void chatMessageSurvivesPackAndUnpack() {
		MsgItem item = new MsgItem();
		item.setSubType((byte) 1);
		item.setData("hello".getBytes(Charset.forName("UTF-8")));
		item.setCliExtData("{\"from\":\"app\"}");
		ArrayList<MsgItem> items = new ArrayList<MsgItem>();
		items.add(item);
		MessageBody body = new MessageBody();
		body.setMessageList(items);
		ImReqSendimmessage sent = new ImReqSendimmessage(2);
		sent.setMsgId(42L);
		sent.setTargetId("cnhhupan7");
		sent.setType((byte) 1);
		// The body goes in as its packed bytes, so its own round trip is checked separately below.
		sent.setMessage(body.packData());

		byte[] wire = sent.packData();
		ImReqSendimmessage received = new ImReqSendimmessage(0);
		assertEquals(0, received.unpackData(wire));
		// Repacking the received copy must give exactly the sent bytes, which shows every field
		// survived without comparing them one by one.
		assertArrayEquals(wire, received.packData());

		MessageBody receivedBody = new MessageBody();
		assertEquals(0, receivedBody.unpackData(body.packData()));
		assertArrayEquals(body.packData(), receivedBody.packData());
	}

	@Test
	public void responseFieldsAreReadBack() {
		ImRspTribe rsp = new ImRspTribe();
		// The retcode, rspData and operation keys of the JSON fill the matching getters.
		assertEquals(0, rsp.unpackData("{\"retcode\":3,\"rspData\":\"{}\",\"operation\":\"sendTribeMsg\"}".getBytes()));
		assertEquals(3, rsp.getRetcode());
		assertEquals("sendTribeMsg", rsp.getOperation());
		ImRspTribe copy = new ImRspTribe();
		// The copy is unpacked from rsp's packed form, so packData must write rspData back out for
		// "{}" to survive.
		assertEquals(0, copy.unpackData(rsp.packData()));
		assertEquals("{}", copy.getRspData());
	}

	@Test
	public void garbageIsRefused() {
		assertNotEquals(0, new ImRspTribe().unpackData("not a packet".getBytes()));
		assertNotEquals(0, new ImRspTribe().unpackData(null));
	}
}
