/*
 * A process-wide singleton that passes login, logout and requests on to the InetIO singleton and
 * keeps no state of its own. The ItfPacker overload packs the request first and then takes the
 * byte-array path.
 */
package unnamed;

import com.alibaba.mobileim.channel.LoginParam;
import com.alibaba.mobileim.channel.itf.ItfPacker;
import com.alibaba.mobileim.channel.service.IEgoAccount;
import com.alibaba.mobileim.channel.service.IIChannelCallback;
import com.alibaba.mobileim.channel.service.InetIO;

/**
 * The socket channel the kit's requests travel on. Each send hands the packed request to InetIO,
 * whose answer comes back through the callback; a null callback means no answer is wanted.
 */
public class SocketManager {

	private static final SocketManager instance = new SocketManager();

	public static SocketManager getInstance() {
		return instance;
	}

	public void connect(IEgoAccount account, LoginParam loginParam) {
		InetIO.getInstance().login(account, loginParam);
	}

	public void logout(AccountSession account, int appId) {
		// InetIO receives the session's ego account with the fixed arguments 0 and false.
		InetIO.getInstance().logout(account.getEgoAccount(), 0, false);
	}

	/**
	 * timeout is in seconds. collectionType travels in the lbs slot, appId in the attribute slot.
	 */
	public void send(IEgoAccount account, int cmdId, byte[] data, int timeout, int appId,
			int collectionType, int flag, IIChannelCallback callback) {
		// A null data array is sent with length 0. The timeout is turned into milliseconds, e.g.
		// 30 seconds become 30000.
		InetIO.getInstance().asyncCall(account.getAccount(), cmdId, data, data == null ? 0 : data.length,
				appId, timeout * 1000, collectionType, callback);
	}

	public void send(IEgoAccount account, int cmdId, ItfPacker packer, int timeout, int appId,
			int collectionType, int flag, IIChannelCallback callback) {
		// packData runs on the calling thread, before anything is sent.
		send(account, cmdId, packer.packData(), timeout, appId, collectionType, flag, callback);
	}
}
