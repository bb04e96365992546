/*
 * Defines items with a title, a numeric id and an active flag, plus a ProviderType enum with two
 * constants: GPHONE and WEBSERVICE.
 */
package app.line.model;

public interface VoiceMailItem {
    
    public String getTitle();
    
    public Long getId();
    
    public boolean isActive();
    
    public static enum ProviderType {
        GPHONE,
        WEBSERVICE;
    }
    
}
