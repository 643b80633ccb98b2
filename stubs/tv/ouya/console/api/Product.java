// Stand-in for the OUYA ODK's tv.ouya.console.api.Product (store details of a product; used as a type only).
package tv.ouya.console.api;

public class Product {
}
