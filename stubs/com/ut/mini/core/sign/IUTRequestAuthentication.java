// Stand-in for the analytics SDK's upload signing; nothing is uploaded here.
package com.ut.mini.core.sign;

public interface IUTRequestAuthentication {
}
