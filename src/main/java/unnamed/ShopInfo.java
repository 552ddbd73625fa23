/*
 * Adds shop fields to ProfileContact through setters. Only the two rank pictures are read back
 * here: they override the profile's getSellerRankImage and getBuyerImg, so a shop answers those
 * getters with the values the parser set.
 */
package unnamed;

/**
 * A shop's profile as ShopInfoParser reads it: the contact's profile plus where the shop is, its
 * phone, its rank pictures, its seller channel and the account settings sent with it.
 */
public class ShopInfo extends ProfileContact {
	private String country;
	private String province;
	private String city;
	private String district;
	private String phoneNum;
	private String md5Phone;
	private String sellerRankImage;
	private String buyerRankImage;
	private int sellerChannel;
	/**
	 * Stored as the parser gives it; no copy is made.
	 */
	private ProfileSettings profileSettings;

	public void setCountry(String country) {
		this.country = country;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public void setMd5Phone(String md5Phone) {
		this.md5Phone = md5Phone;
	}

	public void setSellerRankImage(String sellerRankImage) {
		this.sellerRankImage = sellerRankImage;
	}

	/**
	 * Overrides the ProfileContact getter, so a caller holding a plain ProfileContact sees the
	 * shop's seller rank picture. It is null until setSellerRankImage is called.
	 */
	@Override
	public String getSellerRankImage() {
		return sellerRankImage;
	}

	public void setBuyerRankImage(String buyerRankImage) {
		this.buyerRankImage = buyerRankImage;
	}

	/** The buyer rank picture is what the profile shows as the buyer's image. */
	@Override
	public String getBuyerImg() {
		return buyerRankImage;
	}

	public void setSellerChannel(int sellerChannel) {
		this.sellerChannel = sellerChannel;
	}

	public void setProfileSettings(ProfileSettings profileSettings) {
		this.profileSettings = profileSettings;
	}
}
