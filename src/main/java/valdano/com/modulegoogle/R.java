package valdano.com.modulegoogle;

public final class R {
    private R() {}

    public static final class string { 
    	
    	public static int app_name_gg = 2131689513;
    	
    	public static int ad_unit_id_inter = 2131689507;
        public static int ad_unit_id = 2131689506;
    	
    	public static int url_add_view= 2131689628;
    	
    	private string() {}
    	}
    
    
    public static final class xml
    {
    	public static int app_tracker =  2131886081;
    	
    	private xml() {}
    }
}
