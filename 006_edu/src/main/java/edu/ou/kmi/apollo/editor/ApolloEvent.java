package edu.ou.kmi.apollo.editor;

import edu.ou.kmi.apollo.model.KFrame;

import java.util.EventObject;

/**
   Class ApolloEvent
   This class represents general Apollo events.

   @see EventObject
**/

public class ApolloEvent extends EventObject {

   // different types of events
   static final int FRAME_FOCUSED = 0;
   static final int SLOT_SELECTED = 1;

   /**
    * Ontology-level event types start at 10, and frame-level types stay below 10.
    */
   static final int ONTOLOGY_LOADED = 10;
   static final int ONTOLOGY_FOCUSED = 11;
   static final int ONTOLOGY_SAVED = 12;
   static final int ONTOLOGY_CREATED = 13;

   // the frame fired the event
   KFrame frame = null;
   
   // the event type
   int eventType;

   /**
      Constructor
      @param	source	the object fired the event
      @param	frame	the frame the event concerns
      @param	eventType	the event type
   **/

   public ApolloEvent(Object source, KFrame frame, int eventType) {
      // EventObject throws IllegalArgumentException for a null source, so source must be non-null.
      super(source);
      this.frame = frame;
      this.eventType = eventType;
   }

   /**
      Get the event type.
      @return the event type
   **/

   public int getType() {
      return eventType;
   }

   /**
      Get the frame fired the event.
      @return the frame instance fired the event
   **/

   public KFrame getFrame() {
      return frame;
   }
}
