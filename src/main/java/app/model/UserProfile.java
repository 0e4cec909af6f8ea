/*
 * Holds a user's profile and a token string in public mutable fields, each copied from the
 * constructor argument of the same name.
 */
package app.model;

public class UserProfile {
    public int userId, level, points;
    public String name, email, phone, avatar, gender, birthDate, nationalCode, token;

    /**
     * points is the tenth argument, after nationalCode, and does not sit beside the other ints.
     */
    public UserProfile(int _userId, int _level,
                       String _name, String _email, String _phone,
                       String _avatar, String _gender, String _birthDate,
                       String _nationalCode, int _points, String _token) {
        userId = _userId;
        level = _level;
        name = _name;
        email = _email;
        phone = _phone;
        avatar = _avatar;
        gender = _gender;
        birthDate = _birthDate;
        nationalCode = _nationalCode;
        points = _points;
        token = _token;
    }

}
