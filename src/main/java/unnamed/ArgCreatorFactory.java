/*
 * Picks the argument creator by media type: 2 audio, 1 image, anything else the base creator.
 */
package unnamed;

import com.alibaba.mobileim.channel.upload.args.ArgCreator;

public class ArgCreatorFactory {

	public static ArgCreator getCreator(Integer mediaType){
		if(mediaType == 2){
			return new AudioArgCreator();
		}
		if(mediaType == 1){
			return new ImageArgCreator();
		}
		return new BaseArgCreator();
	}
}
