// Stand-in for OkGo 3.x com.lzy.okgo.model.Progress. The stand-in reports no upload/download
// progress, so this type only gives the callback methods their parameter type.
package com.lzy.okgo.model;

public class Progress {
}
