/*
 * Holds a single mutable title string, null until setTitle is called.
 */
package kr.co.belteza.blocksync.Modules;

public class Section {
    

    String title;
    
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    
}
