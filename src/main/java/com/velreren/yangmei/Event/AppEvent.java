/*
 * Event object sent over the EventBus, holding a view tag and an action tag set by create, plus an
 * optional payload attached by chaining addObject. Receivers test the tags with getView and
 * getAction, which compare for equality rather than return the stored strings.
 */
package com.velreren.yangmei.Event;

public class AppEvent {
     private String view;
     private String action;
     private Object object;

     public static AppEvent create(String view,String action){
          AppEvent event = new AppEvent();
          event.view = view;
          event.action = action;
          return event;
     }

     public AppEvent addObject(Object object){
          this.object = object;
          return this;
     }

     public Object getObject() {
          return object;
     }

     public boolean getView(String view){
          return this.view.equals(view);
     }

     public boolean getAction(String action){
          return this.action.equals(action);
     }
}
