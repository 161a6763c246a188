package android.cn.slidemenu;

import android.view.View;
import android.view.ViewGroup;

/**
 * The Interface SlidingActivityBase.
 * 
 * 
 */
public interface SlidingActivityBase {
   
    /**
     * Sets the behind content view.
     * 
     * @param id the new behind content view
     */
    public void setBehindContentView(int id);
    
    /**
     * Sets the behind content view.
     * 
     * @param view the new behind content view
     */
    public void setBehindContentView(View view);
    
    /**
     * Sets the behind content view.
     * 
     * @param view the view
     * @param layoutParams the layout params
     */
    public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);
    
    /**
     * Gets the sliding menu.
     * 
     * @return the sliding menu
     */
    public SlidingMenu getSlidingMenu();
    
    /**
     * Toggle the SlidingMenu. If it is open, it will be closed, and vice versa.
     */
    public void toggle();
    
    /**
     * Close the SlidingMenu and show the content view.
     */
    public void showContent();
    
    /**
     * Open the SlidingMenu and show the menu view.
     */
    public void showMenu();
    
    /**
     * Open the SlidingMenu and show the secondary menu view.
     */
    public void showSecondaryMenu();
    
    /**
     * Controls whether the ActionBar slides along with the above view.
     * @param b true will slide the action bar, false will not
     */
    public void setSlidingActionBarEnabled(boolean b);
}
