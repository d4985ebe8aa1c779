package studio.solnelix.utils;

/**
 * Plain holder for one cross-promotion entry shown in a dialog; every field may be null, since no
 * argument is checked.
 */
public class PromoItem 
{

    private String titledialog = null;
    private String actiondialog = null;
    private String itemvalue = null;
    private String imglink = null;
    private String download_text = null;
    private String desc_text = null;
    
    /**
     * Stores the arguments as given, with no validation or copying.
     */
    public PromoItem(String titledialog, String actiondialog, String itemvalue, String imglink, String download_text, String desc_text)
    {
        this.titledialog = titledialog;
        this.actiondialog = actiondialog;
        this.itemvalue = itemvalue;
        this.imglink = imglink;
        this.download_text = download_text;
        this.desc_text = desc_text;
    }
    /**
     * @return the titledialog
     */
    public String getTitledialog() 
    {
        return titledialog;
    }
    /**
     * @return the actiondialog
     */
    public String getActiondialog() 
    {
        return actiondialog;
    }
    /**
     * @return the itemvalue
     */
    public String getItemvalue() 
    {
        return itemvalue;
    }
    /**
     * @return the imglink
     */
    public String getImglink() 
    {
        return imglink;
    }
    /**
     * @return the download_text
     */
    public String getDownload_text() 
    {
        return download_text;
    }
    /**
     * @return the desc_text
     */
    public String getDesc_text() 
    {
        return desc_text;
    }
	/**
	 * @param titledialog the titledialog to set
	 */
	public void setTitledialog(String titledialog) {
		this.titledialog = titledialog;
	}
	/**
	 * @param actiondialog the actiondialog to set
	 */
	public void setActiondialog(String actiondialog) {
		this.actiondialog = actiondialog;
	}
	/**
	 * @param itemvalue the itemvalue to set
	 */
	public void setItemvalue(String itemvalue) {
		this.itemvalue = itemvalue;
	}
	/**
	 * @param imglink the imglink to set
	 */
	public void setImglink(String imglink) {
		this.imglink = imglink;
	}
	/**
	 * @param download_text the download_text to set
	 */
	public void setDownload_text(String download_text) {
		this.download_text = download_text;
	}
	/**
	 * @param desc_text the desc_text to set
	 */
	public void setDesc_text(String desc_text) {
		this.desc_text = desc_text;
	}

    
}
