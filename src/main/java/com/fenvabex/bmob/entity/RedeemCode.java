package com.fenvabex.bmob.entity;

/**
 * Plain data holder for one redeem code record. Fields are boxed, so an absent value stays null
 * rather than 0.
 */
public class RedeemCode {
    private String objectId;
    private Integer coin;
    /**
     * valid and isPublic are stored as plain numbers, and this class gives them no further
     * meaning.
     */
    private Integer valid;
    private Integer isPublic;
    /**
     * Times stay raw strings. Nothing here parses them or checks that start precedes end.
     */
    private String startTime;
    private String endTime;
    
    /**
     * @return the objectId
     */
    public String getObjectId() {
        return objectId;
    }
    /**
     * @param objectId the objectId to set
     */
    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }
    /**
     * @return the coin
     */
    public Integer getCoin() {
        return coin;
    }
    /**
     * @param coin the coin to set
     */
    public void setCoin(Integer coin) {
        this.coin = coin;
    }
    /**
     * @return the valid
     */
    public Integer getValid() {
        return valid;
    }
    /**
     * @param valid the valid to set
     */
    public void setValid(Integer valid) {
        this.valid = valid;
    }
    /**
     * @return the isPublic
     */
    public Integer getIsPublic() {
        return isPublic;
    }
    /**
     * @param isPublic the isPublic to set
     */
    public void setIsPublic(Integer isPublic) {
        this.isPublic = isPublic;
    }
    
    /**
	 * @return the startTime
	 */
	public String getStartTime() {
		return startTime;
	}
	/**
	 * @param startTime the startTime to set
	 */
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	/**
	 * @return the endTime
	 */
	public String getEndTime() {
		return endTime;
	}
	/**
	 * @param endTime the endTime to set
	 */
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	/**
	 * Only objectId is quoted, and all values are printed, so null shows as "null".
	 */
	@Override
    public String toString() {
        return "RedeemCode{" +
                "objectId='" + objectId + '\'' +
                ", coin=" + coin +
                ", valid=" + valid +
                ", isPublic=" + isPublic +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                '}';
    }
}
