// Stand-in for the host platform: the user service handed to permission checks.
package kd.bos.servicehelper.user;

public class UserService {
}
