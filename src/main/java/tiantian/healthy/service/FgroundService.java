/*
 * An empty public class with no fields or methods.
 */
package tiantian.healthy.service;

public class FgroundService {
	
}
