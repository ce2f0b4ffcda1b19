package com.cisco.iptplatform.forms;

/** 
 *  Logon Form. This form is unique to the site. It is cleared after each request, occurs before
 *  the initial logon, and stores logon and session related data. 
 */
public class LogonForm extends GenericForm
{
    // Methods
    public String getUsername() { return this.username; }
    public void setUsername(String input) { this.username = input; }
    public String getPassword() { return this.password; }
    public void setPassword(String input) { this.password = input; }
    public String getRemoteIpAddress() { return this.remoteIpAddress; }
    public void setRemoteIpAddress(String input) { this.remoteIpAddress = input; }
    /**
     * Remote address and port are left out of clear(), equals() and duplicate(), so they survive a
     * clear.
     */
    public int getRemotePort() { return this.remotePort; }
    public void setRemotePort(int input) { this.remotePort = input; }
    public String getRole() { return this.role; }
    public void setRole(String input) { this.role = input; }
    public boolean getAuthenticated() { return this.authenticated; }
    public void setAuthenticated(boolean input) { this.authenticated = input; }
    
    /**
     * Resets the credentials and role and drops authentication, so SecureServlet then sends this
     * session to the logon page.
     */
    public void clear() 
    { 
        setUsername("");
        setPassword("");
        setRole("");
        setAuthenticated(false);
    }
    
    public boolean equals(Object form)
    {
        if (form != null)
        {
            // An argument of another type throws ClassCastException. A null username, password or
            // role on this form makes the comparison throw.
            LogonForm otherForm = (LogonForm) form;
            return ((username.equals(otherForm.getUsername())) &&
                    (password.equals(otherForm.getPassword())) &&
                    (role.equals(otherForm.getRole())) &&
                    (authenticated == otherForm.getAuthenticated()));
        }
        else
        {
            return false;
        }
    }
    
    public void duplicate(Object form) 
    { 
        // Copies from this form into the argument, overwriting its username, password, role and
        // authentication flag.
        LogonForm otherForm = (LogonForm) form;
        otherForm.setUsername(username);
        otherForm.setPassword(password);
        otherForm.setRole(role);
        otherForm.setAuthenticated(authenticated);
    }
    
    // Fields
    
    /** User name */
    private String username = "";
    
    /** User Password */
    private String password = "";

    /** User remote IP address */
    private String remoteIpAddress = "";

    /** User remote port */
    private int remotePort = 0;
    
    /** User's role */
    private String role = "";

    /** Is user authenticated indicator */    
    private boolean authenticated = false;
}
