/*
 * Holds an access token, a refresh token, the expiry value of each and the user id, all as
 * strings.
 */
package com.tellavel.tutu.rentcar.model.apibean;

public class TokenBean
{
    public String token;
    public String expires_in;
    public String refresh_token;
    public String refresh_token_expires_in;
    public String user_id;
}
