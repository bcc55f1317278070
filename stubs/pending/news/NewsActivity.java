/*
 * Compile-only placeholder for the first-commit screen com.solrifen.snjob.app.news.NewsActivity, which the
 * home screens start by class but which does not compile yet on this branch; issue 4 (news)
 * brings in the real one. Delete this file when the real class compiles (javac then reports a
 * duplicate class), and stubs/pending in pom.xml once the folder is empty. It sits outside its
 * package folder so that the pom's exclude line for the real file does not leave it out too.
 */
package com.solrifen.snjob.app.news;

import android.app.Activity;

public class NewsActivity extends Activity {
}
