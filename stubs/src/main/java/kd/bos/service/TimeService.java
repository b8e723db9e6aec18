// Stand-in for the host platform: the time service handed to permission checks.
package kd.bos.service;

public class TimeService {
}
