/*
 * Holds the server root that request paths such as loginUser.php are appended to.
 */
package com.qualatix.BSM;

public class BaseUrl {
    public static String BASE_URL="http://www.backend.example/bsmapp/";
}
