/*
 * Converts channel-level IMsg objects into client Message models, and pairs image messages that
 * arrive only as an MD5 placeholder (sub type 6) with the real image details that arrive
 * separately. Two static LRU caches, shared by every instance, cover both arrival orders.
 * cacheMd5Message either fills a placeholder from md5ImageCache or parks it in md5ListCache.
 * getMd5CacheMsg, reached through convert(IImageContentMsg), fills the parked placeholders, or
 * failing that the matching database rows, and otherwise stores the image in md5ImageCache for a
 * later placeholder. Sub type 6 contents equal to a built-in GIF's hashed file name are rewritten
 * to that GIF's download URL instead.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.message.IAudioMsg;
import com.alibaba.mobileim.channel.message.IGeoMsg;
import com.alibaba.mobileim.channel.message.IImageContentMsg;
import com.alibaba.mobileim.channel.message.IImageMsg;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.message.card.ICardMsg;
import com.alibaba.mobileim.channel.message.profilecard.IProfileCardMsg;
import com.alibaba.mobileim.channel.message.share.IShareMsg;
import com.alibaba.mobileim.channel.message.template.ITemplateMsg;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.lib.model.message.CardMessage;
import com.alibaba.mobileim.lib.model.message.IGifMessage;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.message.ProfileCardMessage;
import com.alibaba.mobileim.lib.model.message.ShareMessage;
import com.alibaba.mobileim.lib.model.message.TemplateMessage;
import com.alibaba.mobileim.lib.model.provider.Constract;
import com.alibaba.mobileim.utility.IMLRUMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageConverter {

	private static final String TAG = MessageConverter.class.getSimpleName();
	private Context context;
	/**
	 * Placeholder messages still waiting for their image, keyed by MD5; static, so parked lists
	 * outlive any one converter instance.
	 */
	private static Map<String, List<Message>> md5ListCache = new IMLRUMap<String, List<Message>>();
	/**
	 * Image details that found no placeholder in memory or in the database, keyed by MD5, so a
	 * placeholder converted later can copy them in cacheMd5Message.
	 */
	private static Map<String, Message> md5ImageCache = new IMLRUMap<String, Message>();
	private String userId;
	/**
	 * gifShortCuts and gifPaths are read by the same index in buildGifUrl and findGifUrl, so entry
	 * i of one must belong with entry i of the other.
	 */
	private String[] gifShortCuts = IGifMessage.GIF_SHORT_CUTS;
	private String[] gifPaths = IGifMessage.NEW_GIF_PATHS;
	/**
	 * Hashed file names of the built-in GIF URLs, built lazily on the first findGifUrl call and
	 * then reused.
	 */
	private String[] gifUrls;
	private String baseUrl = "http://download.example/client/gif/";
	
	public MessageConverter(Context context, String userId){
		this.context = context;
		this.userId = userId;
		// In the daily environment the shortcut table is swapped, which changes both the built
		// URLs and their hashes in findGifUrl.
		if(IMChannel.I() == WXType.WXEnvType.daily){
			gifShortCuts = IGifMessage.GIF_SHORT_CUTS_DAILY;
		}
	}
	
	/**
	 * Completes every placeholder waiting on this MD5 with the image fields of message and returns
	 * them; the list is empty when neither memory nor the database holds a placeholder.
	 */
	private List<Message> getMd5CacheMsg(String md5, Message message){
		// remove rather than get, so a parked list is completed only once; a second image with the
		// same MD5 goes to the database path.
		List<Message> coveredMessagList = md5ListCache.remove(md5);
		if(coveredMessagList != null){
			CrashReporter.d(TAG, "getMd5CacheMsg"+md5+message.getMsgId());
			for(Message coveredMessage: coveredMessagList){
				coveredMessage.setSubType(message.getSubType());
				coveredMessage.setContent(message.getContent());
				coveredMessage.setPreviewUrl(message.getImagePreUrl());
				coveredMessage.setPlayTime(message.getPlayTime());
				coveredMessage.setFileSize(message.getFileSize());
				coveredMessage.setHeight(message.getHeight());
				coveredMessage.setWidth(message.getWidth());
	
				OriginalImageProcessor.syncResolution(coveredMessage, coveredMessage);
			}
		}else{
			CrashReporter.d(TAG, "getMd5CacheMsg"+md5);
			coveredMessagList = new ArrayList<Message>();
			Cursor cursor = null;
			try{
				// Looks for stored rows whose content column is the MD5 itself, which is how
				// unresolved placeholders keep their key.
				cursor = DataBaseUtils.query(context, Constract.com3.This, userId, null, "content=?", new String[]{md5}, null);
				if(cursor != null && cursor.getCount() > 0){
					while(cursor.moveToNext()){
						// Each row keeps its own identity fields from the cursor; only the image
						// fields are overwritten from message.
						Message coveredMessage = new Message(cursor);
						coveredMessage.setContent(message.getContent());
						coveredMessage.setPreviewUrl(message.getImagePreUrl());
						coveredMessage.setPlayTime(message.getPlayTime());
						coveredMessage.setFileSize(message.getFileSize());
						coveredMessage.setSubType(message.getSubType());
						coveredMessage.setHeight(message.getHeight());
						coveredMessage.setWidth(message.getWidth());
						
						coveredMessagList.add(coveredMessage);
					}
				}else{
					// Nothing to complete yet, so the image is remembered and an empty list is
					// returned.
					md5ImageCache.put(md5, message);
				}
			}finally{
				if(cursor != null){
					cursor.close();
				}
			}
			
		}
		return coveredMessagList;
	}
	/**
	 * Builds an image template from msg (sub type 4 when the content names a GIF, 1 otherwise) and
	 * returns the placeholders it completed, possibly none.
	 */
	public List<Message> convert(IImageContentMsg msg){ 
		Message message = new Message();
		message.setPreviewUrl(msg.getImagePreUrl());
		message.setWidth(msg.getWidth());
		message.setHeight(msg.getHeight());
		message.setContent(msg.getContent());
		message.setFileSize(msg.getFileSize());
		
		if(FileNameUtil.isGif(msg.getContent())){ 
			message.setSubType(4);
		}else{
			message.setSubType(1);
		}
		List<Message> coveredMessagList = getMd5CacheMsg(msg.getMd5(), message);
		return coveredMessagList;
	}
	
	/**
	 * If the image for this MD5 is already known, copies its fields into message; the entry is
	 * read with get, so several placeholders can take it. Otherwise message is parked in
	 * md5ListCache until getMd5CacheMsg sees the image.
	 */
	private void cacheMd5Message(String md5, Message message){
		Message imageMsg = md5ImageCache.get(md5);
		if(imageMsg!= null){
			CrashReporter.d(TAG, "Type_MD5 imageCahce"+md5);
			message.setContent(imageMsg.getContent());
			message.setPreviewUrl(imageMsg.getImagePreUrl());
			message.setPlayTime(imageMsg.getPlayTime());
			message.setFileSize(imageMsg.getFileSize());
			message.setSubType(imageMsg.getSubType());
			message.setWidth(imageMsg.getWidth());
			message.setHeight(imageMsg.getHeight());
		}else{
			CrashReporter.d(TAG, "Type_MD5 md5Cahce"+md5);
			// Content stays the MD5, the value the content=? query in getMd5CacheMsg matches on.
			message.setContent(md5);
			List<Message> md5List = md5ListCache.get(md5);
			if(md5List != null){
				md5List.add(message);
			}else{
				List<Message> list = new ArrayList<Message>();
				list.add(message);
				md5ListCache.put(md5, list);
			}
		}
	}
	/**
	 * Picks the model class by sub type, copies the common fields and then the type-specific ones;
	 * the casts assume msg implements the interface matching its sub type.
	 */
	public Message convert(IMsg msg, String userName){
		Message message = null;
		switch(msg.getSubType()){
		case 0:
		case -1:
			message = new Message();
			copyCommonFields(message,msg,userName);
			message.setBlob(msg.getBlob());
			break;
		case 6:
			message = new Message();
			copyCommonFields(message,msg,userName);
			// A .gif content is first tried against the built-in GIF names; a hit becomes sub type
			// 4 with the download URL, a miss is handled as an MD5 placeholder.
			if(message.getContent() != null && message.getContent().endsWith(".gif")){
				String url = findGifUrl(message.getContent());
				if(!TextUtils.isEmpty(url)){
					message.setSubType(4);
					message.setContent(url);
				}else{
					cacheMd5Message(message.getContent(), message);
				}
			}else{
				cacheMd5Message(message.getContent(), message);
			}

			// Runs after cacheMd5Message, so for an IImageMsg the incoming preview URL replaces
			// any taken from md5ImageCache.
			if(msg instanceof IImageMsg){
				IImageMsg imageMsg = (IImageMsg) msg;
				message.setPreviewUrl(imageMsg.getImagePreUrl());
				OriginalImageProcessor.syncResolution(imageMsg, message);
			}
			break;
		case 17:
			message = new Message();
			copyCommonFields(message, msg, userName);
			break;
		case 55:
			message = new ShareMessage();
			copyCommonFields(message, msg, userName);
			IShareMsg shareMsg = (IShareMsg) msg;
			ShareMessage clientShareMsg = (ShareMessage)message;
			clientShareMsg.setText(shareMsg.getText());
			clientShareMsg.setLink(shareMsg.getLink());
			clientShareMsg.setShareMsgItems(shareMsg.getShareMsgItems());
			clientShareMsg.setShareMsgSubtype(shareMsg.getShareMsgSubtype());
			clientShareMsg.setTitle(shareMsg.getTitle());
			clientShareMsg.setImage(shareMsg.getImage());
			clientShareMsg.setSnsId(shareMsg.getSnsId());
			clientShareMsg.setFeedId(shareMsg.getFeedId());
			clientShareMsg.setFrom(shareMsg.getFrom());
			clientShareMsg.setImgHeight(shareMsg.getImgHeight());
			clientShareMsg.setImgWidth(shareMsg.getImgWidth());
			clientShareMsg.setOriginalType(shareMsg.getOriginalType());
			break;
		case 2:
			message = new Message();
			copyCommonFields(message, msg, userName);
			IAudioMsg audioMsg = (IAudioMsg) msg;
			message.setPlayTime(audioMsg.getPlayTime());
			message.setFileSize(audioMsg.getFileSize());
			break;
		case 1:
			message = new Message();
			copyCommonFields(message, msg, userName);
			IImageMsg imageMsg = (IImageMsg) msg;
			message.setPreviewUrl(imageMsg.getImagePreUrl());
			message.setFileSize(imageMsg.getFileSize());
			message.setWidth(imageMsg.getWidth());
			message.setHeight(imageMsg.getHeight());
			// A GIF sent as a plain image is relabelled sub type 4.
			if(FileNameUtil.isGif(imageMsg.getContent())){ 
				message.setSubType(4);
			}
			break;
		case 8:
			message = new Message();
			copyCommonFields(message, msg, userName);
			IGeoMsg geoMsg = (IGeoMsg) msg;
			message.setLatitude(geoMsg.getLatitude());
			message.setLongitude(geoMsg.getLongitude());
			break;
		case 66:
			message = new Message();
			copyCommonFields(message, msg, userName);
			break;
		case -3:
		case 7:
			message = new Message();
			copyCommonFields(message, msg, userName);
			message.setBlob(msg.getBlob());
			break;
		case 4:
			message = new Message();
			copyCommonFields(message, msg, userName);
			IImageMsg gifImageMsg = (IImageMsg) msg;
			message.setPreviewUrl(gifImageMsg.getImagePreUrl());
			message.setFileSize(gifImageMsg.getFileSize());
			message.setWidth(gifImageMsg.getWidth());
			message.setHeight(gifImageMsg.getHeight());
			break;
		case 65:
			// Leaves message null, so the method returns null for sub type 65 when msg is not an
			// ITemplateMsg.
			if(!(msg instanceof ITemplateMsg)){
				break;
			}
			message = new TemplateMessage();
			copyCommonFields(message, msg, userName);
			ITemplateMsg templateMsg = (ITemplateMsg) msg;
			TemplateMessage clientTemplateMsg = (TemplateMessage)message;
			clientTemplateMsg.setTmpid(templateMsg.getTmpid());
			clientTemplateMsg.setTmp(templateMsg.getTmp());
			clientTemplateMsg.setTitle(templateMsg.getTitle());
			clientTemplateMsg.setSummary(templateMsg.getSummary());
			clientTemplateMsg.setIcon(templateMsg.getIcon());
			clientTemplateMsg.setGroupid(templateMsg.getGroupid());
			clientTemplateMsg.setGroupType(templateMsg.getGroupType());
			clientTemplateMsg.setDegreeText(templateMsg.getDegreeText());
			clientTemplateMsg.setDegreeType(templateMsg.getDegreeType());
			clientTemplateMsg.setExpiretime(templateMsg.getExpiretime());
			clientTemplateMsg.setAction(templateMsg.getAction());
			clientTemplateMsg.setUsertrackArgs(templateMsg.getUsertrackArgs());
			clientTemplateMsg.setData(templateMsg.getData());
			clientTemplateMsg.setLayout(templateMsg.getLayout());
			break;
		case 52:
			message = new ProfileCardMessage();
			copyCommonFields(message, msg, userName);
			ProfileCardMessage clientProfileCard = (ProfileCardMessage) message;
			IProfileCardMsg profileCardMsg = (IProfileCardMsg) msg;
			clientProfileCard.setBlob(profileCardMsg.getBlob());
			clientProfileCard.setProfileCardAvatarUrl(profileCardMsg.getProfileCardAvatarUrl());
			clientProfileCard.setProfileCardShowName(profileCardMsg.getProfileCardShowName());
			clientProfileCard.setProfileCardSignature(profileCardMsg.getProfileCardSignature());
			clientProfileCard.setProfileCardUserId(profileCardMsg.getProfileCardUserId());
			break;
			
		case 20:
			message = new CardMessage();
			copyCommonFields(message, msg, userName);
			ICardMsg cardMag=(ICardMsg)msg;
			CardMessage clientCard=(CardMessage)message;
			clientCard.setCardAudioTime(cardMag.getCardAudioTime());
			clientCard.setCardAudioUrl(cardMag.getCardAudioUrl());
			clientCard.setCardHeadUrl(cardMag.getCardHeadUrl());
			clientCard.setCardId(cardMag.getCardID());
			clientCard.setCardImageUrl(cardMag.getCardImageUrl());
			clientCard.setCardMessage(cardMag.getCardMessage());
			break;
		default:
			// Unknown sub types still become plain messages and keep the blob.
			message = new Message();
			copyCommonFields(message, msg, userName);
			message.setBlob(msg.getBlob());
		}
		return message;
	}
	
	/**
	 * Copies the fields every sub type shares, then decides the at flag. For messages from others
	 * it keeps flag 1 only when this account is mentioned and always keeps flag 2. Messages the
	 * account wrote itself keep their flag and are marked sent.
	 */
	private void copyCommonFields(Message message, IMsg msg, String authorName){
		message.setAuthorId(msg.getAuthorId());
		message.setAuthorName(authorName);
		message.setContent(msg.getContent());
		message.setMsgId(msg.getMsgId());
		message.setTime(msg.getTime());
		message.setMsgReadStatus(msg.getMsgReadStatus());
		message.setSubType(msg.getSubType());
		message.setFrom(msg.getFrom());
		message.setSecurity(msg.getSecurity());
		message.setSecurityTips(msg.getSecurityTips());
		// With no account id there is nothing to match a mention against, so the flag is copied
		// unchanged.
		if(userId == null){
			message.setAtFlag(msg.getAtFlag());
		}else{
			if(!message.getAuthorId().equals(userId)){
				// keep the @ flag only when this account is really mentioned
				boolean isAtMe;
				// With an at-member list, the account is mentioned when any entry's values contain
				// userId or the prefixed form from AccountUtils.getUserPrefix; later entries never
				// reset a match.
				if(msg.getAtMemberList() != null){
					isAtMe = false;
					for(HashMap<String, String> atHashMap:msg.getAtMemberList()){
						String prefix = AccountUtils.getUserPrefix(userId);
						if(!atHashMap.containsValue(userId)&&
								!atHashMap.containsValue(prefix)){}else{
							isAtMe = true;
						}
					}
				}else{
					
					// Without a list, the first 8 characters of userId are dropped and the content
					// is searched for "@" plus the rest plus a space; for userId "abcdefghjohn"
					// that is "@john ". A userId shorter than 8 characters makes substring throw.
					isAtMe = msg.getContent().contains("@"+userId.substring(8)+" ");
				}
				// Example: flag 1 without a mention gives 0, flag 1 with a mention stays 1, and
				// flag 2 stays 2 whatever isAtMe is.
				if((msg.getAtFlag() == 1 && isAtMe) ||  
						msg.getAtFlag() == 2){
					message.setAtFlag(msg.getAtFlag());
				}else{
					message.setAtFlag(0);
				}
			}else if(message.getAuthorId().equals(userId)){
				message.setAtFlag(msg.getAtFlag());
				message.setHasSend(YWMessageType.SendState.sended);
			}
		}
		message.setDirection(msg.getDirection());
		message.setIsAtMsgAck(msg.isAtMsgAck());
		message.setAtMsgHasRead(msg.isAtMsgHasRead());
		message.setAtMsgAckSendId(msg.getAtMsgAckUid());
		message.setAtMsgAckUUid(msg.getAtMsgAckUUid());
	}
	
 
	/**
	 * Assembles base URL, path, fixed query and shortcut for built-in GIF index position, the same
	 * string findGifUrl hashes; it is called only with indexes from findGifUrl's loop.
	 */
	private String buildGifUrl(int position){
		if(gifPaths == null || gifShortCuts == null || position < 0 || position>gifPaths.length){
			return null;
		}else{
			StringBuilder builder = new StringBuilder(64);
			builder.append(baseUrl).append(gifPaths[position]).append("?type=1&suffix=gif&width=80&height=80&fileId=").append(gifShortCuts[position]);
			return builder.toString();
		}
	}
	
	/**
	 * Returns the download URL of the built-in GIF whose hashed file name equals shortCut, or null
	 * when none does.
	 */
	private String findGifUrl(String shortCut){
		if(gifUrls == null && gifPaths != null && gifShortCuts != null){
			gifUrls = new String[gifPaths.length];
			for(int i = 0,l = gifPaths.length; i< l; i++){
				StringBuilder builder = new StringBuilder(64);
				builder.append(baseUrl).append(gifPaths[i]).append("?type=1&suffix=gif&width=80&height=80&fileId=").append(gifShortCuts[i]);
				// MD5 of the full URL plus ".gif", the name that incoming content is compared
				// against below.
				gifUrls[i] = FileNameUtil.md5(builder.toString())+".gif";
			}
		}
		if(gifUrls != null){
			for(int i=0,l=gifUrls.length;i<l;i++){
				// Linear search; the first matching index wins.
				if(gifUrls[i].equals(shortCut)){
					return buildGifUrl(i);
				}
			}
		}
		return null;
	}
	
}
