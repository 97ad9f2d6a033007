/*
 * JPA entity storing one message's content as a large object, with its room and author loaded
 * eagerly.
 */
package talnevo.JPA.entities

import javax.persistence.Entity
import javax.persistence.FetchType
import javax.persistence.GeneratedValue
import javax.persistence.Id
import javax.persistence.Lob
import javax.persistence.ManyToOne

@Entity
data class Message(@Id @GeneratedValue
                   val id: Int=0,
                   @Lob
                   val content: String
                   ){
    @ManyToOne (fetch = FetchType.EAGER)
    lateinit var room:Room
    @ManyToOne (fetch = FetchType.EAGER)
    lateinit var user:User


    /**
     * Sets both links at creation; an instance built only through the primary constructor throws
     * on reading room or user until they are assigned.
     */
    constructor(content: String, room: Room, user: User) :this(content = content) {
        this.room = room
        this.user=user
    }


}
