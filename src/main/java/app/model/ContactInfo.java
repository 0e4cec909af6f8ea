/*
 * Holds a person's name, mobile and postal address in public mutable fields, copied by position
 * from the matching constructor arguments.
 */
package app.model;

public class ContactInfo {
    public String firstName, lastName, mobile, postalAddress;
    public ContactInfo(int _vid, String _firstName, String _lastName,
                       String _agentGroup, String _parentFullName, String _mobile,
                       String _image2, String _postalAddress) {
        firstName = _firstName;
        lastName = _lastName;
        mobile = _mobile;
        postalAddress = _postalAddress;
    }
}
