// Stand-in for the Baidu bus line search; the app only declares a field of this type.
package com.baidu.mapapi.search.busline;

public class BusLineSearch {
}
