/*
 * Passes the server address straight to QuizApi.setBaseUrl and keeps no copy of it here.
 */
package api;

import quizapi.QuizApi;

/**
 * The quiz server the reward event talks to.
 */
public class ServerConfig {

    public static void setServerUrl(String url) {
        QuizApi.setBaseUrl(url);
    }
}
