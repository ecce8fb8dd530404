/*
 * Declares an empty public class in the HTTP package, with no fields or methods.
 */
package co.melrevo.android.http;

public class ApiClient {

}
